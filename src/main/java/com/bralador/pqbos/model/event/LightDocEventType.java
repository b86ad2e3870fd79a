package com.bralador.pqbos.model.event;

/**
 * What a helper of the document (speech, Bluetooth serial link) tells it.
 */
public enum LightDocEventType
{
	BLUETOOTH_SPP_CONNECTED,
	BLUETOOTH_SPP_DISCONNECTED,
	/**
	 * The read and write events carry the text in their data arguments.
	 */
	BLUETOOTH_SPP_DATA_READ,
	BLUETOOTH_SPP_DATA_WRITE,
	TEXTTOSPEECH_DOEN_EVENT,
	TEXTTOSPEECH_PLAY_EVENT
}
