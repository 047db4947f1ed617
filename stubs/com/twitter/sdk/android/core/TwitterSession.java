/*
 * Stand-in for Twitter Kit's TwitterSession: a type only (SdkSession keeps a field of it).
 */
package com.twitter.sdk.android.core;

/**
 * Empty: there is no auth token, user name or user id, unlike Twitter Kit's session.
 */
public class TwitterSession {
}
