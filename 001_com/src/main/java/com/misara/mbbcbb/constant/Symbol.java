/*
 * Pairs each punctuation mark with its one-character string and its char code.
 */
package com.misara.mbbcbb.constant;

public enum Symbol {
    COMMA(",", ','), // 逗号
    COLON(":", ':'), // 冒号
    EQUAL("=", '='), // 等号
    UNDERLINE("_", '_'), // 下划线
    DOUBLE_QUOTE_MARK("\"", '\"'),// 双引号
    SINGLE_QUOTE_MARK("'", '\''), // 单引号
    BOUND_SYMBOL("-", '-'), // 范围占位符
    LEFT_PARENTHESES("(", '('), // 左括号
    RIGHT_PARENTHESES(")", ')'), // 右括号
    LEFT_BRACKET("[", '['),
    RIGHT_BRACKET("]", ']'),
    LEFT_ANGLE_BRACKET("<", '<'),
    RIGHT_ANGLE_BRACKET(">", '>'),
    LEFT_BRACE("{", '{'),
    RIGHT_BRACE("}", '}');
    private final String value;
    /**
     * Kept as an int, so getCharValue returns a code such as 44 for ',' rather than a char, and
     * comparisons with a char read from text work by widening.
     */
    private final int charValue;

    public String getValue() {
        return value;
    }
    public int getCharValue() {
        return charValue;
    }
    Symbol(String value, int charValue) {
        this.value = value;
        this.charValue = charValue;
    }
}
