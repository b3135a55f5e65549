/*
 * Stand-in for the Play Games Multiplayer API: the key under which a connection hint carries an
 * invitation.
 */
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {

	public static final String EXTRA_INVITATION = "invitation";
}
