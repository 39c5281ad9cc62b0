package com.s.config;

/** The settings of a reader session; the session's context keeps them for the session's steps. */
public class ReaderSettings {
}
