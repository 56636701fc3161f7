package com.talnora.sdk.entrance.entity;

/**
 * An invitation request; the game keeps a field of this type and sets nothing on it.
 */
public class EfunInvitationEntity {
}
