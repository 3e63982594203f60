package com.evmerel;

import android.app.admin.DeviceAdminReceiver;

/**
 * The device administrator that Frontscreen asks for; its policies are in res/xml/device_admin.xml.
 */
public class SMDeviceAdminReceiver extends DeviceAdminReceiver {
}
