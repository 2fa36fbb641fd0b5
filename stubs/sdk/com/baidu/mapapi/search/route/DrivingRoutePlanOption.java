// Stand-in for the Baidu search SDK's DrivingRoutePlanOption (the real SDK can't be had here): start, stops and end.
package com.baidu.mapapi.search.route;

import java.util.List;

public final class DrivingRoutePlanOption {

	PlanNode from;
	PlanNode to;
	List<PlanNode> passBy;

	public DrivingRoutePlanOption from(PlanNode from) {
		this.from = from;
		return this;
	}

	public DrivingRoutePlanOption to(PlanNode to) {
		this.to = to;
		return this;
	}

	public DrivingRoutePlanOption passBy(List<PlanNode> passBy) {
		this.passBy = passBy;
		return this;
	}
}
