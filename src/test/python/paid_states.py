#!/usr/bin/env python3
"""The server stand-in (stubs/server/server.py) for the tests, with the paid states they need and that the
stand-in grants no one: 13900000000 is a member and 13700000000 bought course 1002 earlier.

    python3 src/test/python/paid_states.py [port]      (as server.py: the port is printed when it listens)
"""
import importlib.util
import os

spec = importlib.util.spec_from_file_location(
    'server', os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', '..', '..', 'stubs', 'server', 'server.py'))
server = importlib.util.module_from_spec(spec)
spec.loader.exec_module(server)

server.user_by('phone', '13900000000')['grade'] = '1'
server.PURCHASES.add((server.user_by('phone', '13700000000')['id'], '1002'))
server.serve()
