package sqlite;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Iterator;

/**
 * An SQL query with its bound string arguments. Released queries wait in a small pool and are
 * reused by a later acquire with the same argument count.
 */
public final class PooledQuery {
  private static final int POOL_LIMIT = 15;
  private static final ArrayDeque<PooledQuery> POOL = new ArrayDeque<>();

  private final String[] args;
  private String sql;

  private PooledQuery(int argCount) {
    this.args = new String[argCount];
  }

  /** A query for sql with argCount arguments, all unbound, taken from the pool when it can be. */
  public static PooledQuery acquire(int argCount, String sql) {
    PooledQuery query = null;
    synchronized (POOL) {
      for (Iterator<PooledQuery> iterator = POOL.iterator(); iterator.hasNext(); ) {
        PooledQuery pooled = iterator.next();
        if (pooled.args.length == argCount) {
          iterator.remove();
          query = pooled;
          break;
        }
      }
    }
    if (query == null) {
      query = new PooledQuery(argCount);
    }
    query.sql = sql;
    return query;
  }

  /** Binds value to the argument at index, counted from 1 as in SQL. */
  public void bindString(int index, String value) {
    args[index - 1] = value;
  }

  public String getSql() {
    return sql;
  }

  public String[] getArgs() {
    return args;
  }

  /** Clears the arguments and returns the query to the pool unless the pool is full. */
  public void release() {
    Arrays.fill(args, null);
    sql = null;
    synchronized (POOL) {
      if (POOL.size() < POOL_LIMIT) {
        POOL.add(this);
      }
    }
  }
}
