/*
 * Callback handed to Main so game code can ask for ads to be shown or hidden.
 */
package com.renteria.jazzdash;

public interface IActivityRequestHandler
{
    public void showAds(boolean show);
}
