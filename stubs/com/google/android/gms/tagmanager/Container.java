// Stand-in for Google Tag Manager (play-services-tagmanager, not served here): a loaded tag container.
package com.google.android.gms.tagmanager;

public class Container {
}
