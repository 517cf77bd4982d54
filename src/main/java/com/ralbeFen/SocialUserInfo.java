package com.ralbeFen;

/**
 * A social platform's user info: a result whose map also carries the user's fields.
 */
public class SocialUserInfo extends SocialResult {
}
