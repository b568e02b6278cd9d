// Stand-in for the mobile ad service behind IActivityRequestHandler, which is not rebuilt here:
// it shows no ads, it only logs each request that the game makes.
package com.renteria.jazzdash;

import com.badlogic.gdx.Gdx;

public class AdHandlerStandIn implements IActivityRequestHandler
{
    @Override
    public void showAds(boolean show) {
        // Logs under the tag Ads and shows or hides nothing.
        Gdx.app.log("Ads", show ? "show" : "hide");
    }
}
