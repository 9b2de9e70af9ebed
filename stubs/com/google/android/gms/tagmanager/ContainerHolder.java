// Stand-in for Google Tag Manager (play-services-tagmanager, not served here): holds a loaded tag container.
package com.google.android.gms.tagmanager;

public interface ContainerHolder {
    Container getContainer();
}
