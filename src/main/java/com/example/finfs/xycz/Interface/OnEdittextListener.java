package com.example.finfs.xycz.Interface;

/**
 * The comment box: send, emoji panel and the text typed.
 */
public interface OnEdittextListener {
    void onClickSend();

    void onClickEmo();

    void OnChangeText(String inputText);
}
