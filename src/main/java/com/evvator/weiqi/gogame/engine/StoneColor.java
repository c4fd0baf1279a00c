/*
 * Stone colours; Feature48 maps BLACK to 1 and WHITE to -1.
 */
package com.evvator.weiqi.gogame.engine;

public enum StoneColor {
	BLACK, WHITE
}
