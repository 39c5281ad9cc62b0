package com.sdk.secure

/** Card data as bytes that clear() wipes, see [com.s.dt.HexableSource]. */
interface SecureBytes : com.s.dt.HexableSource
