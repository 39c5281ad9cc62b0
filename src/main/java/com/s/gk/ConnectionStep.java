package com.s.gk;

import com.s.transport.Connection;

/**
 * A step that holds a {@link Connection}.
 *
 * @see Connection
 * @see Step
 */
public final class ConnectionStep extends Step {
    public final Connection connection;

    public ConnectionStep(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void execute() {
        // The constructor accepts a null connection, and it is skipped here.
        if (connection != null) {
            connection.describe();
        }
    }
}
