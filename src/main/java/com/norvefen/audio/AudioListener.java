package com.norvefen.audio;

/**
 * AudioService calls these on its handler's thread.
 */
public interface AudioListener {
	/**
	 * type is 0 for states the device reports and 1 for update messages.
	 */
	void onStateChanged(int type, int code);
	void onHandshakeSuccess();
	void onStripInserted();
	void onResult(int sequence, float concentration);
	void onStripCodeChanged(String stripCode);
	void onDeviceInjected();
	void onBloodTaken();
	void onDeviceRejected();
	void onSerialNumber(String serialNumber);
	void onVolumeNotMax();
	void onConnectFailed();
	void onPairReceived(int spot, int branch);
	void onGlucoseSleep(int sleepMode);
}
