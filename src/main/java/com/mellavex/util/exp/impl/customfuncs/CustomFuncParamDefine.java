/*
 * Holds one parsed parameter: its type code, its upper-cased name and its position, which
 * CustomFuncBodyIFormatZzImpl uses to pick the matching argument node.
 */
package com.mellavex.util.exp.impl.customfuncs;

import java.io.Serializable;

public final class CustomFuncParamDefine implements Serializable{
    private String name;
    private char type;
    private int index;
    public CustomFuncParamDefine(int index,String name, char type) {
      this.index=index;
      this.name=name;
      this.type=type;
    }
    public final String getName() {
      return name;
    }
    public final char getType() {
      return type;
    }
    public String toString(){
      return new StringBuilder().append(type).append(" ").append(name).toString();
    }
    public int getIndex() {
      return index;
    }
  }
