/*
 * Orders VfsFile objects for sorting: names listed in the array given to setSortOrder come first,
 * ranked by their index there, and all other names follow, compared alphabetically ignoring case.
 */
package com.eldalio.fs.osfsimpl;

import com.eldalio.fs.VfsFile;
import com.mellavex.util.ArrayFunc;

import java.util.Comparator;

public class SortVfsFileComparator implements Comparator {
    private String[] order; //排序规则

    public void setSortOrder(String[] order) {
        this.order = order;
    }

    public int compare(Object o1, Object o2) {
        VfsFile f1 = (VfsFile) o1;
        VfsFile f2 = (VfsFile) o2;
        // A result of -1 means the name is not in the order array; e.g. order {"b","a"} puts "b"
        // before "a" (0 - 1 = -1).
        int i1 = ArrayFunc.find(order, f1.getName(), true, -1);
        int i2 = ArrayFunc.find(order, f2.getName(), true, -1);
        if (i1 != -1) {
            if (i2 != -1)
                return i1 - i2;
            return -1;
        } else if (i2 != -1)
            return 1;
        return f1.getName().compareToIgnoreCase(f2.getName());
    }
}
