package com.mellavex.util.search.core.lucene.search.mapper;

/**
 * 分析检索关键字时出现错误的时候抛出此异常。
 * 
 */
public class KeywordParseException extends RuntimeException {

    /**
     * 
     * @param message
     *            异常信息
     * @param cause
     *            导致错误的异常
     */
    public KeywordParseException(String message, Throwable cause) {
        // Unchecked, so query conversion need not declare parse failures.
        super(message, cause);
    }

}
