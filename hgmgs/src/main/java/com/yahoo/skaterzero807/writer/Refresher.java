/*
 * Runnable that calls refresh on its arena, for scheduling onto the server.
 */
package com.yahoo.skaterzero807.writer;

import com.yahoo.skaterzero807.server.Arena;

public class Refresher implements Runnable {
  private Arena arena;
  
  Refresher(Arena arena) {
    this.arena=arena;
  }

  public void run() {
    arena.refresh();
  }

}
