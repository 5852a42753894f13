package com.alvaza.bridge;

import android.util.Pair;
import android.util.SparseArray;

/**
 * Used to map bridge request to its actual code that is communicated with Android Activity.
 */

public class RequestRegistry {
  private int nextCode = 0;
  private SparseArray<Pair<ActionHandler, Integer>> pending = new SparseArray<>();

  public synchronized int register(ActionHandler bridge, int code) {
    int mappedCode = nextCode++;
    pending.put(mappedCode, new Pair<>(bridge, code));

    return mappedCode;
  }

  public synchronized Pair<ActionHandler, Integer> take(int code) {
    Pair<ActionHandler, Integer> item = pending.get(code);
    pending.remove(code);

    return item;
  }
}
