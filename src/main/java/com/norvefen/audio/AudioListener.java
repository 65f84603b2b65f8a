package com.norvefen.audio;

/**
 * AudioService calls these on its handler's thread.
 */
public interface AudioListener {
	/**
	 * playingState is 0 for states the device reports and 1 for update messages.
	 */
	void onStateChanged(int playingState, int deviceState);
	void onHandshakeSuccess();
	void onStripInserted();
	void onResult(int result, float concentration);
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
