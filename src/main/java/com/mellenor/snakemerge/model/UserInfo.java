package com.mellenor.snakemerge.model;

/**
 * The user data of bridge key 18, handed to the channel's reportRoleInfo. This channel reads none
 * of it.
 */
public class UserInfo {
}
