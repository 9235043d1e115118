package app.request;

import l2.l_2;

public final class ErrorListener implements l_2.a_2 {
}
