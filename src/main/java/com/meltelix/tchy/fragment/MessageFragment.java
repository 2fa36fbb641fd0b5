package com.meltelix.tchy.fragment;

/**
 * 消息中心 (MessageActivty's page). Nothing in the tree says what it lists, so it shows nothing yet.
 */
public class MessageFragment extends BaseFragment {
}
