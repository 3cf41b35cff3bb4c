/*
 * Single-method callback interface; implementers receive unzipFinish, which takes no arguments and
 * returns nothing.
 */
package fr.mivaro.lapostemobile.util;

public interface UnzipInterface {
	void unzipFinish();
}
