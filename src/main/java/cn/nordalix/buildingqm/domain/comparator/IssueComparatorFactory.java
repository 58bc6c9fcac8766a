/*
 * Picks one of three private Issue comparators from an optional sort property and hands it back,
 * so callers see only the Comparator interface.
 */
package cn.nordalix.buildingqm.domain.comparator;

import android.support.annotation.Nullable;

import cn.nordalix.buildingqm.db.model.Issue;
import cn.nordalix.buildingqm.db.model.IssueDao;

import java.util.Comparator;

import org.greenrobot.greendao.Property;

/**
 * 问题排序工厂
 */
public class IssueComparatorFactory {
    /**
     * Matching is by ordinal, not object identity, so any Property with the same ordinal selects
     * that order; null and every other property fall back to newest update_at first.
     */
    public static Comparator<Issue> createIssueComparator(@Nullable Property orderBy) {
        if (orderBy==null){
            return new ComparatorByUpdateAt();
        }else if(orderBy.ordinal == IssueDao.Properties.Client_create_at.ordinal){
            return new ComparatorByClientCreateAt();
        }else if(orderBy.ordinal == IssueDao.Properties.Plan_end_on.ordinal){
            return new ComparatorByPlanEndOn();
        }else {
            return new ComparatorByUpdateAt();
        }
    }

    private static class ComparatorByPlanEndOn implements Comparator<Issue> {
        @Override
        public int compare(Issue o1, Issue o2) {
            // by plan_end_on asc
            long compare = o1.getPlan_end_on() - o2.getPlan_end_on();
            // Collapses the long difference to -1, 0 or 1 because compare must return an int, and
            // a plain int cast of the difference could flip or lose its sign.
            if (compare > 0) {
                return 1;
            } else if (compare == 0) {
                return 0;
            }
            return -1;
        }

    }

    private static class ComparatorByClientCreateAt implements Comparator<Issue> {
        @Override
        public int compare(Issue o1, Issue o2) {
            // by client_create_at desc
            long compare = o1.getClient_create_at() - o2.getClient_create_at();
            // Signs are inverted here for descending order: times 100 and 200 give -100, so 1 is
            // returned and the later issue sorts first.
            if (compare < 0) {
                return 1;
            } else if (compare == 0) {
                return 0;
            }
            return -1;
        }
    }

    private static class ComparatorByUpdateAt implements Comparator<Issue> {
        @Override
        public int compare(Issue o1, Issue o2) {
            // by updateAt desc
            long compare = o1.getUpdate_at() - o2.getUpdate_at();
            if (compare < 0) {
                return 1;
            } else if (compare == 0) {
                return 0;
            }
            return -1;
        }
    }

}
