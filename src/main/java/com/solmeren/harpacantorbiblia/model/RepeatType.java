/*
 * Three repeat modes, NONE, ONE and ALL, as enum constants.
 */
package com.solmeren.harpacantorbiblia.model;

public enum RepeatType {

    NONE,
    ONE,
    ALL
}
