/*
 * Stand-in for the Adfurikun mediator's reward data: the ad network that played.
 */
package jp.tjkapp.adfurikunsdk.movieReward;

public class MovieRewardData {

	public final String adnetworkKey;
	public final String adnetworkName;

	public MovieRewardData(String adnetworkKey, String adnetworkName) {
		this.adnetworkKey = adnetworkKey;
		this.adnetworkName = adnetworkName;
	}
}
