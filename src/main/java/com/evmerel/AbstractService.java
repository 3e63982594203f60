package com.evmerel;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * A started Service that also takes Messages from a bound ServiceManager. Each message goes to
 * onReceiveMessage, and send() answers the client that sent the last one.
 */
public abstract class AbstractService extends Service {

	private Messenger mClient = null;

	private final Messenger mMessenger = new Messenger(new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The reply target is whoever sent last, so with several clients, answers go to the
			// latest sender.
			mClient = msg.replyTo;
			onReceiveMessage(msg);
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStartService(intent, startId);
		// After a kill the system recreates the service and may call this with a null intent, so
		// onStartService must accept null.
		return START_STICKY;
	}

	protected void send(Message msg) {
		if (mClient != null) {
			try {
				mClient.send(msg);
			} catch (RemoteException e) {
				// A dead client is dropped, and answers are discarded until a new message sets
				// another client.
				mClient = null;
			}
		}
	}

	public abstract void onStartService(Intent intent, int startId);

	public abstract void onStopService();

	public abstract void onReceiveMessage(Message msg);
}
