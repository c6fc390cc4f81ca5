package com.zallenex.schoolsapp.enums;

/**
 * Represents a social network.
 */
public enum SocialNetwork {
    /**
     * Supported social networks.
     */
    FACEBOOK, TWITTER, INSTAGRAM
}
