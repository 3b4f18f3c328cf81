/*
* link list module.
*
* implement as link lists but in space dynamically allocated.
*/

public class LList {
  /**
   * Cell 0 heads the free chain and cell 1 heads the list. Links are short indexes into this
   * array.
   */
  LINK[]     ll_list; /* the lists themselves */
  private short ll_card; /* current cardinality */

  public LINK LL_NEXT(LINK p) {
    if (p.ll_next == LL_CONSTANT.LL_NIL) {
      return null;
    } else {
      return ll_list[p.ll_next];
    }
  }

  public Object LL_GET() {
    return LL_GETN(1); 
  }

  /**
   * Afterwards ll_list is null and ll_card is unchanged, so the list cannot be used again.
   */
  public void LL_CLOSE() {
    LINK p = ll_list[LL_CONSTANT.LL_HEAD];
    while (p != null) {
      LINK q = p;
      p = LL_NEXT(p);
      q.LL_SETDATA(null);
    }
    ll_list = null;
  }

  public LINK LL_FIRST() {
    int index; 
    if ((index = ll_list[LL_CONSTANT.LL_HEAD].ll_next) == 
       LL_CONSTANT.LL_NIL) {
      return null;
    }
    return ll_list[index]; 
  }

  /**
   * n is 1-based. If n is zero or less, or beyond the size, nothing is removed and null is
   * returned.
   */
  public Object LL_GETN(int n) {
    /*
     * get n'th element and remove from link list
     * (could replace this loop with repeated LL_FIRST() calls,
     *  but we want it as a convenience.)
     */
    LINK l = ll_list[LL_CONSTANT.LL_HEAD];
    LINK llink;
    while ((llink = LL_NEXT(l)) != null) {
      if (--n == 0) {
        Object retValue = llink.ll_data;
	llUnlink(l, llink);
        return retValue;
      }
      l = llink;
    } 
    return null;
  }

  /**
   * Grows by LL_ALLOC cells only when the free chain is empty. For example, length 2 becomes 4,
   * with new cells 2→3 chained as the free list. Always returns 0.
   */
  public int LL_INSERT(LINK p, Object item) {
    /* insert item after p. if p == LL_HEAD, it becomes the
       first element of the list. */
    if (ll_list[LL_CONSTANT.LL_FREE].ll_next == LL_CONSTANT.LL_NIL) {
      /* we are out of link cells - allocate more space */
      int nextN = ll_list.length+LL_CONSTANT.LL_ALLOC;
      LINK newList[] = new LINK[nextN];
      /* chain the new cells into a free list */
      for(int i = ll_list.length; ; i++)  {
        LINK lp = newList[i] = new LINK();
        lp.LL_SETDATA(null);
        if (i == nextN - 1) {
	  /* we are @ the end */
          lp.ll_next = LL_CONSTANT.LL_NIL;
          break;
        }
        lp.ll_next = (short) (i+1);
      }
      // Cell 0 is copied into newList below by reference, so setting its link first still counts.
      ll_list[LL_CONSTANT.LL_FREE].ll_next = (short) ll_list.length;
      /* copy the existing cells */
      for(int i = 0; i < ll_list.length; i++) { 
        newList[i] = ll_list[i];
      }
      ll_list = newList;
    }
    ll_card++;
    /* step 1: grab space */
    short thisFree = ll_list[LL_CONSTANT.LL_FREE].ll_next;
    LINK newLink = ll_list[thisFree];
    short nextFree = newLink.ll_next;
    /* step 2: setup */
    newLink.LL_SETDATA(item);
    newLink.ll_next = p.ll_next;
    /* step 3: link in */
    p.ll_next = thisFree;
    ll_list[LL_CONSTANT.LL_FREE].ll_next = nextFree;
    return 0;
  }

  public int LL_SIZE() {
    return ll_card;
  }

  /**
   * Calls equals on the stored data, so stored items must not be null. Only the first match is
   * removed, and -1 means not found.
   */
  public int LL_DELETE(Object item) {
    LINK l = ll_list[LL_CONSTANT.LL_HEAD];
    LINK llink;
    while ((llink = LL_NEXT(l)) != null) {
      if (llink.ll_data.equals(item)) {
        /* found the link prior to it, remove */
	llUnlink(l, llink);
	return 0;
      }
      l = llink;
    }
    return -1;
  }

  /**
   * Uses the same 1-based position as LL_GETN, or -1 if not found.
   */
  public int LL_FIND(Object item) {
    int count = -1;
    int i = 1;
    LINK p = LL_FIRST();
    while (p != null) {
      if (p.ll_data.equals(item)) {
        count = i;
        break;
      }
      p = LL_NEXT(p);
      i++;
    }
    return count;
  }

  public boolean LL_EMPTY() {
    if (ll_card != 0) { 
      return false;
    }
    return true;
  }

  public LList() {
    ll_list = new LINK[LL_CONSTANT.LL_OVER];
    ll_list[LL_CONSTANT.LL_HEAD] = new LINK();
    ll_list[LL_CONSTANT.LL_FREE] = new LINK();

    ll_list[LL_CONSTANT.LL_HEAD].ll_next = LL_CONSTANT.LL_NIL;
    ll_list[LL_CONSTANT.LL_FREE].ll_next = LL_CONSTANT.LL_NIL;

    ll_card = 0;
  }

  /**
   * Inserting after the head makes LL_GET return the most recently added item.
   */
  public int LL_ADD(Object item) {
  
  /* add item at the head of the link list (no order); returns 0. */
    return LL_INSERT(ll_list[LL_CONSTANT.LL_HEAD], item);
  }

  /**
   * lp must be the cell directly before lc. lc's cell goes to the front of the free chain.
   */
  private void llUnlink(LINK lp, LINK lc) {

    int result = -1;

    /* first relink removal of lc from list */
    short newFree = lp.ll_next; // where the new free is
    lp.ll_next = lc.ll_next;
    /* now relink into free list */
    lc.ll_next = ll_list[LL_CONSTANT.LL_FREE].ll_next;
    ll_list[LL_CONSTANT.LL_FREE].ll_next = newFree;
    lc.LL_SETDATA(null);
     ll_card--;
    /* note that if we have big ranges of removals/insertions we may
       try to check the free list constantly and unnecessarily.
       If this becomes hot, do something a bit more clever. */
    short testSize = (short) (ll_list.length - LL_CONSTANT.LL_ALLOC);
    // Shrinks once at most testSize-LL_OVER elements remain. For example, with length 6, testSize
    // is 4 and shrinking needs card ≤ 2.
    if (ll_card <= (testSize - LL_CONSTANT.LL_OVER)) {

      /* if we have less than end-copy thresh number of buckets, then go
         and do it:
         if total - LL_OVER > thresh then assemble all thresh elements
         at the bottom in reverse order.
       */
      if (testSize > LL_CONSTANT.LL_OVER) {
        LINK p, l = ll_list[LL_CONSTANT.LL_HEAD], r;
        /* repurpose the followings: the head represents the
         * items after the compacting threshold limit (end),
         *
         * the free represents the items before the threshold.
         *
         * We match off the head and free items and copy contents, so that
         * the two meet on both locations.
         */
        while ((p = LL_NEXT(l)) != null) {
           // An element in a cell at or above testSize swaps data and links with a free cell below
           // testSize, so it survives the shrink.
           if (l.ll_next >= testSize) {
             r = ll_list[LL_CONSTANT.LL_FREE];
             LINK llink;
             while ((llink = LL_NEXT(r)) != null) {
               if (r.ll_next < testSize) {
                 /* we copy the data and switch the  next pointers */
                 llink.LL_SETDATA(p.ll_data);
                 p.LL_SETDATA(null);
                 short temp = p.ll_next;
                 p.ll_next = llink.ll_next;
                 llink.ll_next = temp;
                 /* switch next pointers, now the previous low link points
                  * to the current high link, and
                  * the current low link points to the
                  * high link after -r-
                  */
                 temp = l.ll_next;
                 l.ll_next = r.ll_next;
                 r.ll_next = temp;
                 p = llink;
                 break;
               }
               r = llink;
             }
           }
           l = p;
        }
      }
      /* this does the trailing peel off */
      if (testSize > 0) {
        // Cells from testSize up are dropped, so the free chain is emptied rather than left
        // pointing at them.
        ll_list[LL_CONSTANT.LL_FREE].ll_next = LL_CONSTANT.LL_NIL;
        LINK newList[] = new LINK[testSize];
        for(int i = 0; i < testSize; i++)
          newList[i] = ll_list[i];
        for(int i = testSize; i < ll_list.length; ll_list[i++] = null);
        ll_list = newList;
      }
    }
  }

}
