package com.talnora.os.control;

/**
 * The login window's ad-event hook: PageContainer hands one to its pages (BaseFragment.mEvent).
 * No page reports an event through it.
 */
public class AdsEventListener {
}
