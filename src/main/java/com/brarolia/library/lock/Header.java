/*
 * Holds three version bytes and two short sizes. Packet's Header constructor copies them into its
 * type, mode and status bytes and its two 2-byte ids.
 */
package com.brarolia.library.lock;

/**
 * 包头
 */
class Header {
	private byte majorVersion;
	private byte minorVersion;
	private byte revision;
	private short sizeX;
	private short sizeY;

	public Header(byte majorVersion, byte minorVersion, byte revision,
			short sizeX, short sizeY) {
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.revision = revision;
		this.sizeX = sizeX;
		this.sizeY = sizeY;
	}

	public byte getMajorVersion() {
		return majorVersion;
	}

	public byte getMinorVersion() {
		return minorVersion;
	}

	public byte getRevision() {
		return revision;
	}

	public short getSizeX() {
		return sizeX;
	}

	public short getSizeY() {
		return sizeY;
	}
	
	@Override
	public String toString() {
		// Casting to int prints signed decimals, so a byte 0xff shows as -1.
		return (int)majorVersion + "," + (int)minorVersion + "," + (int)revision
				+ "," + (int)sizeX + "," + (int)sizeY;
	}
}
