package androidx.fragment.app;

/** What a fragment host holds in r; it carries nothing the dispatcher reads. */
public class B_2 {}
