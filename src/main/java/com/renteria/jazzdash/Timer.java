package com.renteria.jazzdash;

public class Timer
{
    private float time, goal;

    public Timer(float goal) {
        this.goal = goal;
        time = 0;
    }

    //adds the time and tells whether the goal has been reached
    public boolean update(float delta) {
        time += delta;
        return time >= goal;
    }

    public void reset() {
        time = 0;
    }

    public void setGoal(float goal) {
        this.goal = goal;
    }
}
