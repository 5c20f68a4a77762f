/*
 * A VfsException subtype visible only inside this package, adding no members.
 */
package com.eldalio.fs.osfsimpl;

import com.eldalio.fs.VfsException;

class VfsExceptionImpl extends VfsException {
}
