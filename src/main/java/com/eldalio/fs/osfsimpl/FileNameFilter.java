/*
 * Rejects the names of the two permission metadata files; every other file name passes.
 */
package com.eldalio.fs.osfsimpl;

import java.io.File;
import java.io.FilenameFilter;

class FileNameFilter implements FilenameFilter {
    public boolean accept(File dir, String name) {
        if (name.equals("dirpermission.pmn") || name.equals("owner.pmn"))
            return false;
        return true;
    }
}
