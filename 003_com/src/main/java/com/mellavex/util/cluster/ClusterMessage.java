/*
 * Serializable carrier for one cluster operation. It holds a client name, a numeric operation and
 * an object id, with up to five serializable payload slots and a result slot. It also carries
 * seed, point-to-point, request and response flags. Constructors fill client, oper, objectId and a
 * leading run of payload slots; every other field is set through setters.
 */
package com.mellavex.util.cluster;

import java.io.Serializable;

public class ClusterMessage implements Serializable
{

    /**
     * Changing this id makes instances serialized with the previous value fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8335401674335598004L;

    /**
     * Operation codes stored in oper; the field is a plain int, so nothing limits it to these four
     * values.
     */
    public static final int OPER_ADD = 1;

    public static final int OPER_EDIT = 2;

    public static final int OPER_DELETE = 3;

    public static final int OPER_NOTIFY = 4;

    private String client;

    private int oper;

    private String objectId;

    /**
     * Boxed so it can stay null; toString prints null when it was never set.
     */
    private Long serialNumber;

    /**
     * ClusterMethodCall.handleMessage stores the reflected call's return value here.
     */
    private Object result;

    /**
     * Payload slots whose meaning depends on the handler. For ClusterMethodCall, var1 is the
     * target object or Class, var2 the method name, var3 a Class array of parameter types and var4
     * the argument array.
     */
    private Serializable var1;

    private Serializable var2;

    private Serializable var3;

    private Serializable var4;

    private Serializable var5;

    private String seed;

    private boolean p2p;
    
    /**
     * Transient fields are not written during serialization, so sender and receiver read as null
     * after a message is deserialized.
     */
    private transient Object sender;
    
    private transient Object receiver;

    private boolean request;

    private boolean response;

    /**
     * Leaves oper at 0, which matches none of the OPER constants, and every reference field null.
     */
    public ClusterMessage()
    {
    }
    
    /**
     * rid is stored as objectId. Each longer constructor fills one more payload slot in order, and
     * slots past the last argument stay null.
     */
    public ClusterMessage(String client, int oper, String rid)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
    }

    public ClusterMessage(String client, int oper, String rid, Serializable var1)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
        this.var1 = var1;
    }

    public ClusterMessage(String client, int oper, String rid,
            Serializable var1, Serializable var2)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
        this.var1 = var1;
        this.var2 = var2;
    }

    public ClusterMessage(String client, int oper, String rid,
            Serializable var1, Serializable var2, Serializable var3)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
    }

    public ClusterMessage(String client, int oper, String rid,
            Serializable var1, Serializable var2, Serializable var3,
            Serializable var4)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
        this.var4 = var4;
    }

    public ClusterMessage(String client, int oper, String rid,
            Serializable var1, Serializable var2, Serializable var3,
            Serializable var4, Serializable var5)
    {
        this.objectId = rid;
        this.client = client;
        this.oper = oper;
        this.var1 = var1;
        this.var2 = var2;
        this.var3 = var3;
        this.var4 = var4;
        this.var5 = var5;
    }

    public boolean isP2p()
    {
        return p2p;
    }
    
    public void setP2p(boolean single)
    {
        this.p2p = single;
    }
    
    public String getSeed()
    {
        return seed;
    }

    public void setSeed(String seed)
    {
        this.seed = seed;
    }

    public Object getResult()
    {
        return result;
    }

    public void setResult(Object result)
    {
        this.result = result;
    }

    public Serializable getVar1()
    {
        return var1;
    }

    public void setVar1(Serializable var1)
    {
        this.var1 = var1;
    }

    public Serializable getVar2()
    {
        return var2;
    }

    public void setVar2(Serializable var2)
    {
        this.var2 = var2;
    }

    public Serializable getVar3()
    {
        return var3;
    }

    public void setVar3(Serializable var3)
    {
        this.var3 = var3;
    }

    public Serializable getVar4()
    {
        return var4;
    }

    public void setVar4(Serializable var4)
    {
        this.var4 = var4;
    }

    public Serializable getVar5()
    {
        return var5;
    }

    public void setVar5(Serializable var5)
    {
        this.var5 = var5;
    }

    public Long getSerialNumber()
    {
        return this.serialNumber;
    }

    public void setSerialNumber(Long serialNumber)
    {
        this.serialNumber = serialNumber;
    }

    public void setOper(int oper)
    {
        this.oper = oper;
    }

    public String getObjectId()
    {
        return objectId;
    }

    public void setObjectId(String rid)
    {
        this.objectId = rid;
    }

    public int getOper()
    {
        return oper;
    }

    public String getClient()
    {
        return client;
    }

    public void setClient(String client)
    {
        this.client = client;
    }
    
    /**
     * Of the five payload slots only var1 is printed; seed, flags and transient references are
     * also omitted. Example: client "a", oper 2, objectId "x" and nothing else set gives
     * [client:a,objectId:x,oper:2,var1:null,serialNumber:null,result:null].
     */
    public String toString()
    {
        StringBuffer sb=new StringBuffer();
        sb.append("[client:").append(client).append(",objectId:")
                .append(objectId).append(",oper:").append(oper).append(",var1:")
                .append(var1).append(",serialNumber:").append(serialNumber)
                .append(",result:").append(result).append(']');
        return sb.toString();
    }
    
    public void setSender(Object sender)
    {
        this.sender=sender;
    }
    
    public Object getSender()
    {
        return sender;
    }
    
    public void setReceiver(Object receiver)
    {
        this.receiver=receiver;
    }
    
    public Object getReceiver()
    {
        return receiver;
    }
    
    /**
     * request and response are independent booleans; nothing here stops both being true or both
     * false.
     */
    public void setRequest(boolean request)
    {
        this.request=request;
    }
    
    public boolean isRequest()
    {
        return this.request;
    }
    
    public void setResponse(boolean response)
    {
        this.response=response;
    }
    
    public boolean isResponse()
    {
        return this.response;
    }
}
