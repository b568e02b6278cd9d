/*
 * Packs the game and menu texture folders into two atlases in packed, named jazzDashTex and
 * jazzDashMenu.
 */
package com.renteria.jazzdash;

import com.badlogic.gdx.tools.texturepacker.TexturePacker;

public class MyPacker {
	public static void main (String[] args) throws Exception{
		TexturePacker.process("textures/game", "packed", "jazzDashTex");
		TexturePacker.process("textures/menu", "packed", "jazzDashMenu");
	}
}
