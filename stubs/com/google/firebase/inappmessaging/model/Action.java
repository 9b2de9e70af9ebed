// Stand-in for Firebase In-App Messaging (not served here): the action a message's button carries.
package com.google.firebase.inappmessaging.model;

public class Action {
}
