package com.evmerel;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Binds to an AbstractService that is running and exchanges Messages with it: send() hands a
 * message to the service, and the service's answers reach the Handler given here.
 */
public class ServiceManager {

	private Context mContext;
	private Messenger mService = null;
	private final Messenger mMessenger;
	private boolean mIsBound;

	private ServiceConnection mConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The connection arrives asynchronously, so send throws until this runs.
			mService = new Messenger(service);
		}

		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}
	};

	public ServiceManager(Context context,
			Class<? extends AbstractService> serviceClass, Handler incomingHandler) {
		mContext = context;
		// Answers from the service run on incomingHandler's thread.
		mMessenger = new Messenger(incomingHandler);
		// No BIND_AUTO_CREATE: the binding reaches the service only while it runs.
		mIsBound = mContext.bindService(new Intent(mContext, serviceClass),
				mConnection, 0);
	}

	/**
	 * Throws RemoteException when no running service is bound.
	 */
	public void send(Message msg) throws RemoteException {
		if (mService == null) {
			throw new RemoteException("GLock service not bound");
		}
		// The service replies to replyTo, so this routes its answers to incomingHandler.
		msg.replyTo = mMessenger;
		mService.send(msg);
	}

	public void unbind() {
		// The flag makes a second unbind do nothing.
		if (mIsBound) {
			mContext.unbindService(mConnection);
			mIsBound = false;
		}
	}
}
