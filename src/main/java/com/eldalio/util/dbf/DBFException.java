package com.eldalio.util.dbf;

import java.io.IOException;

/**
 * Signals that an Dbf Exception of some sort has occurred.
 */

public class DBFException extends IOException {

    /**
     * Constructs an <code>DBFException</code> with no detail message.
     */
    public DBFException() {

        // Subclassing IOException lets I/O error handlers also catch DBF format errors.
        super();

    } // DBFException

    /**
     * Constructs an <code>DBFException</code> with the specified detail message.
     * 
     * @param s the detail message.
     */
    public DBFException(String s) {

        // Only the message is kept, so code wrapping another exception passes on its text, not its
        // cause.
        super(s);

    } // DBFException

} // class DBFException
