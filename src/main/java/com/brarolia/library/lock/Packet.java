/*
 * Builds and parses frames made of header bytes, a one-byte payload length, the payload and a
 * trailing check byte from CodeUtils.check. The type byte picks one of two layouts. The long
 * layout carries mode, status and 2-byte source and target ids before code and flags, while the
 * short layout has only code and flags. Outgoing packets start from a Header, then get a code and
 * a payload through encryptPayload before toBytes, which reads the payload array.
 */
package com.brarolia.library.lock;

import com.brarolia.library.utils.CodeUtils;

/**
 * 数据包
 */
class Packet {

	/**
	 * Stays false unless parsing finishes and the check byte matches; packets built from a Header
	 * keep false.
	 */
	private boolean valid = false;
	private byte[] magic;
	private byte type;
	private byte mode;
	private byte status;
	private byte[] sourceId;
	private byte[] targetId;
	private byte flags;
	public byte code;
	private byte dataLength;
	private byte[] payload;
	private byte checksum;

	public Packet(Header header) {
		magic = new byte[2];
		magic[0] = 0x7f;
		magic[1] = 0x5a;
		type = header.getMajorVersion();
		mode = header.getMinorVersion();
		status = header.getRevision();
		sourceId = PacketUtils.shortToBytes(header.getSizeX());
		targetId = PacketUtils.shortToBytes(header.getSizeY());
		flags = (byte) 0xaa;
	}

	public Packet(byte[] packetBytes) {
		magic = new byte[2];
		magic[0] = packetBytes[0];
		magic[1] = packetBytes[1];
		type = packetBytes[2];
		try {
			// As a signed byte, a type of 5 or more selects the long layout with the payload at
			// offset 12; any other type uses offset 6.
			if (type >= 5) {
				sourceId = new byte[2];
				targetId = new byte[2];
				mode = packetBytes[3];
				status = packetBytes[4];
				sourceId[0] = packetBytes[5];
				sourceId[1] = packetBytes[6];
				targetId[0] = packetBytes[7];
				targetId[1] = packetBytes[8];
				code = packetBytes[9];
				flags = packetBytes[10];
				dataLength = packetBytes[11];
				// A length byte of 0x80 or above is negative, so the array creation throws and
				// valid stays false.
				payload = new byte[dataLength];
				System.arraycopy(packetBytes, 12, payload, 0, dataLength);
			} else {
				code = packetBytes[3];
				flags = packetBytes[4];
				dataLength = packetBytes[5];
				payload = new byte[dataLength];
				System.arraycopy(packetBytes, 6, payload, 0, dataLength);
			}
			// The last element is the check byte; CodeUtils.check runs over every byte before it.
			checksum = packetBytes[packetBytes.length - 1];
			byte[] buffer = new byte[packetBytes.length - 1];
			System.arraycopy(packetBytes, 0, buffer, 0, buffer.length);
			valid = CodeUtils.check(buffer) == checksum ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isValid() {
		return valid;
	}

	public void setCode(byte code) {
		this.code = code;
	}

	public void encryptPayload(int mode, byte[] payload, byte[] ekey, byte[] iv) {
		// Only mode 2 sets the payload; other modes leave the payload and length unchanged.
		if (mode == 2) {
			try {
				this.payload = AesCipher.encryptAes(payload, ekey, iv);
				// If encryptAes returned null, reading its length throws and is caught with the
				// payload null.
				dataLength = (byte) this.payload.length;
			} catch (Exception e) {e.printStackTrace();}
		}
	}

	public byte[] decryptPayload(byte[] ekey, byte[] iv) {
		byte[] payload = null;
		try {
			// Null comes back whenever decryption fails, because decryptAes returns null on
			// errors.
			payload = AesCipher.decryptAes(this.payload, ekey, iv);
		} catch (Exception e) {e.printStackTrace();}
		return payload;
	}

	public byte getCode() {
		return code;
	}

	public byte[] toBytes() {
		byte[] packetBytes = null;
		// When serializing, only types 5 and 10 use the long layout.
		if ((type == (byte) 0x05)
				|| (type == (byte) 0x0a)) {
			// With a 16-byte payload this gives 28 bytes, then 29 once the check byte is added.
			packetBytes = new byte[12 + dataLength];
			packetBytes[0] = magic[0];
			packetBytes[1] = magic[1];
			packetBytes[2] = type;
			packetBytes[3] = mode;
			packetBytes[4] = status;
			packetBytes[5] = sourceId[0];
			packetBytes[6] = sourceId[1];
			packetBytes[7] = targetId[0];
			packetBytes[8] = targetId[1];
			packetBytes[9] = code;
			packetBytes[10] = flags;
			packetBytes[11] = dataLength;
			if (payload.length > 0) {
				System.arraycopy(payload, 0, packetBytes, 12, payload.length);
			}
			// One more byte holds the check byte computed over the whole frame before it, which is
			// what the parser checks.
			byte[] buffer = new byte[packetBytes.length + 1];
			byte check = CodeUtils.check(packetBytes);
			System.arraycopy(packetBytes, 0, buffer, 0, packetBytes.length);
			buffer[buffer.length - 1] = check;
			packetBytes = buffer;
		} else {
			// With a 16-byte payload this gives 22 bytes, then 23 with the check byte.
			packetBytes = new byte[6 + dataLength];
			packetBytes[0] = magic[0];
			packetBytes[1] = magic[1];
			packetBytes[2] = type;
			packetBytes[3] = code;
			packetBytes[4] = flags;
			packetBytes[5] = dataLength;
			if (payload.length > 0) {
				System.arraycopy(payload, 0, packetBytes, 6, payload.length);
			}
			byte[] buffer = new byte[packetBytes.length + 1];
			byte check = CodeUtils.check(packetBytes);
			System.arraycopy(packetBytes, 0, buffer, 0, packetBytes.length);
			buffer[buffer.length - 1] = check;
			packetBytes = buffer;
		}
		return packetBytes;
	}
}
