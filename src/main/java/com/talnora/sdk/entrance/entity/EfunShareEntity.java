package com.talnora.sdk.entrance.entity;

/**
 * A share request; the game keeps a field of this type and sets nothing on it.
 */
public class EfunShareEntity {
}
