package com.gardatia.transaction;

/** The data of a session's chains: the session itself. */
public class SessionMapper {

    public Object map(com.s.ee.TransactionSession session) {
        return session;
    }
}
