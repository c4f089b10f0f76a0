package com.zebra.rfid.api3;

/**
 * Login credentials of a networked reader; this reader needs no login.
 */
public class LoginInfo {
}
