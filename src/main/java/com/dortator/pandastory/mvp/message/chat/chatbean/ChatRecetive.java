package com.dortator.pandastory.mvp.message.chat.chatbean;

/**
 * A chat message I received: the same fields as a sent one, drawn on the other side.
 */
public class ChatRecetive extends ChatSend {
}
