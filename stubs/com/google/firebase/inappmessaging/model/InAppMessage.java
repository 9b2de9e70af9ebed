// Stand-in for Firebase In-App Messaging (not served here): a message of a campaign (none arrive here).
package com.google.firebase.inappmessaging.model;

public abstract class InAppMessage {
}
