package com.ralravo.huruf.models;

/**
 * One item of a podcast feed. The feed's list is handed to the player as DataMp3.
 */
public class Track extends DataMp3 {
}
