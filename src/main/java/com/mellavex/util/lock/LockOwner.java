/*
 * Identifies a lock holder by an arbitrary address object and a long thread code. equals and
 * hashCode use only these two, so reason, username and attributes are extra data that never affect
 * identity. Both constructors take the thread code from UniqueThreadIdGenerator.get(). The setters
 * can change either key field later.
 */
package com.mellavex.util.lock;

import java.io.Serializable;
import java.util.Map;

/**
 * 锁定的拥有者
 * 
 * 
 */
public final class LockOwner
    implements Serializable {

   /**
    * Fixed so that serialized owners stay readable as long as the fields stay compatible.
    */
   private static final long serialVersionUID = -5539688205957330726L;
   
   private Object address;

   private long threadCode;

   /**
    * 其它信息
    */
   private Map attributes;
   
   private String reason;
   private String username;
   
   public LockOwner(){
      threadCode = UniqueThreadIdGenerator.get();
   }
      
   public LockOwner(Object address){
      this.address = address;
      threadCode = UniqueThreadIdGenerator.get();
   }

   public void setAddress(Object address) {
      this.address = address;
   }

   /**
    * 地址
    * 
    * @return Object
    */
   public Object getAddress() {
      return address;
   }

   public void setAttributes(Map remark) {
      this.attributes = remark;
   }

   public Map getAttributes() {
      return attributes;
   }

   /**
    * Changing threadCode or address changes hashCode, so do not change them while the owner is a
    * key in a hash collection.
    */
   public void setThreadCode(long thread) {
      this.threadCode = thread;
   }

   public long getThreadCode() {
      return threadCode;
   }

   /**
    * Returns true if the specified Object is equal to this LockOwner object.
    */
   public boolean equals(Object lockOwner) {
      if (lockOwner == this) {
         return true;
      }
     
      if (!(lockOwner instanceof LockOwner)) {
         return false;
      }

      LockOwner owner = (LockOwner) lockOwner;

      // Addresses are compared null-safely, so two owners with null addresses and the same thread
      // code are equal.
      return (this.nullEquals(this.address, owner.getAddress()) && (this.threadCode == owner.getThreadCode()));
   }

   private boolean nullEquals(Object o1, Object o2) {

      if (o1 == null) {
         if (o2 == null) {
            return true;
         }
         else {
            return false;
         }

      }
      else {
         return o1.equals(o2);
      }
   }

   /**
    * 由地址和线程编号计算Hash值，地址和线程编号都相同的LockOwner的Hash相同
    */
   public int hashCode() {
      int result = 17;
      result = 37 * result + (address == null ? 0 : address.hashCode());
      // Folds the 64-bit code into 32 bits by XOR of its high and low halves: codes 1 and 1L<<32
      // both give 1.
      result = 37 * result + (int) (threadCode ^ (threadCode >>> 32));
      return result;
   }

   public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("Thread:");
      sb.append(threadCode);
      sb.append("@");
      sb.append(address);
      return sb.toString();
   }
   
   public void setReason(String reason){
      this.reason = reason;
   }
   
   public String getReason(){
      return this.reason;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getUsername() {
      return username;
   }

}
