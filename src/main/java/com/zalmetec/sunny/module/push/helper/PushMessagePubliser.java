/*
 * Routes push messages to subscribers registered per MessageType. One lazily created instance
 * holds a map from type to subscriber list, which addSubsciber and removeSubscriber edit. publish
 * resolves the message channel with MessageType.lookUp and calls each subscriber of that type in
 * registration order.
 */
package com.zalmetec.sunny.module.push.helper;

import com.zalmetec.sunny.module.push.entity.ItfMessageSuscriber;
import com.zalmetec.sunny.module.push.entity.MessageType;
import com.zalmetec.sunny.module.push.entity.PushMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PushMessagePubliser {

	private static PushMessagePubliser instance;

	private Map<MessageType, List<ItfMessageSuscriber>> MESSAGESUSCRIBER = new HashMap<MessageType, List<ItfMessageSuscriber>>();

	private PushMessagePubliser() {

	}

	public static PushMessagePubliser getPublisher() {
		// Locks on the class for every call, so two threads cannot each create an instance.
		synchronized (PushMessagePubliser.class) {
			if (instance == null) {
				instance = new PushMessagePubliser();
			}
			return instance;
		}
	}

	/**
	 * Lists are created on first use; adding one subscriber twice to a type stores it twice, so it
	 * is called twice per message.
	 */
	public void addSubsciber(ItfMessageSuscriber s, MessageType... types) {
		for (MessageType messageType : types) {
			if (MESSAGESUSCRIBER.get(messageType) == null) {
				MESSAGESUSCRIBER.put(messageType,
						new ArrayList<ItfMessageSuscriber>());
			}
			MESSAGESUSCRIBER.get(messageType).add(s);
		}
	}

	/**
	 * Types with no list are skipped; ArrayList.remove drops only the first matching entry, so a
	 * subscriber added twice needs two removals.
	 */
	public void removeSubscriber(ItfMessageSuscriber s, MessageType... types) {
		for (MessageType messageType : types) {
			if (MESSAGESUSCRIBER.get(messageType) != null) {
				MESSAGESUSCRIBER.get(messageType).remove(s);
			}
		}
	}

	public void publish(PushMessage message) {
		// Unknown channels resolve to PILE_ERROR, so PILE_ERROR subscribers also receive them; a
		// null channel throws on unboxing.
		MessageType messageType = MessageType.lookUp(message.getChannel());
		if (MESSAGESUSCRIBER.get(messageType) != null) {
			for (ItfMessageSuscriber s : MESSAGESUSCRIBER.get(messageType)) {
				s.handleMessage(messageType,message);
			}
		}
	}

}
