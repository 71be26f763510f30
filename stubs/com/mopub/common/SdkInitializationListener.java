/* Stand-in for the MoPub SDK's SdkInitializationListener interface, written for this project. */
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
