package net.syrelia;

/**
 * Adds nothing of its own; subclasses must still implement Login and logout.
 */
public abstract class BaseMainActivity extends BaseMainActivityBase {
}
