// Stand-in for the SuperAwesome SDK: no ad service is reached and no real ads are served.
package tv.superawesome.sdk.publisher;

public enum SAEvent {
    adLoaded, adAlreadyLoaded, adEmpty, adFailedToLoad, adShown, adFailedToShow, adClicked, adEnded, adClosed
}
